/*
 * Keeps a module-visible, reassignable DeleteImageInterface reference and defines no methods.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.DeleteImageInterface

class DeleteImageHelper(internal var deleteImageInterface: DeleteImageInterface)
