package com.welraro.compete2beat.fragment.googlefit

/**
 * Top-level private constants are visible only in this file, so other fragments can reuse these
 * names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
