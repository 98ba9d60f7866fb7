/*
 * Holds a country's id and name; phonecode and abbr stay null until assigned.
 */
package com.welraro.compete2beat.model

class CountriesModel {
    var id = 0
    var name = ""
    var phonecode:String?=null
    var abbr:String?=null


    constructor(id:Int,name:String)
    {
        this.id=id
        this.name=name
    }
}
