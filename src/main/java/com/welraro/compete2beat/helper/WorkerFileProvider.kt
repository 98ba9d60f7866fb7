/*
 * Subclasses FileProvider unchanged, giving a separate provider class to declare.
 */
package com.welraro.compete2beat.helper

import androidx.core.content.FileProvider

class WorkerFileProvider : FileProvider()
