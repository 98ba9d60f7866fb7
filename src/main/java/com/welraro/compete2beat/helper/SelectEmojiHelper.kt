/*
 * Holds a SelectEmojiInterface in a mutable property and declares no other behaviour.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.SelectEmojiInterface

class SelectEmojiHelper(var selectEmojiInterface: SelectEmojiInterface)
