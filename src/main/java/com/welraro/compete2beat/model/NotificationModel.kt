/*
 * Holds fields whose defaults are 0 and "". Each constructor assigns only its own arguments, so
 * everything else keeps those defaults.
 */
package com.welraro.compete2beat.model

/**
 * A notification or a purchase row. created is in seconds; moduleId is set after construction.
 */
class NotificationModel {
    var id = 0
    var read = 0
    var type = ""
    var module = ""
    var created: Long = 0
    var title = ""
    var message = ""
    var inviteType = ""
    var invitePassword = ""
    /**
     * The only nullable field. Neither constructor sets it, so it stays null until assigned.
     */
    var moduleId: String? = null

    constructor(id: Int, read: Int, type: String, module: String, created: Long, title: String, message: String, inviteType: String, invitePassword: String) {
        this.id = id
        this.read = read
        this.type = type
        this.module = module
        this.created = created
        this.title = title
        this.message = message
        this.inviteType = inviteType
        this.invitePassword = invitePassword
    }

    /**
     * id and read stay 0, and type, module, inviteType and invitePassword stay "".
     */
    constructor(created: Long, title: String, message: String) {
        this.created = created
        this.title = title
        this.message = message
    }
}
