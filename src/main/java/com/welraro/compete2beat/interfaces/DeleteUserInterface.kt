/*
 * Two callbacks: delete a user by string id, or select one by list position.
 */
package com.welraro.compete2beat.interfaces

interface DeleteUserInterface {
    fun deleteUser(userId: String)
    fun selectUser(position: Int)
}
