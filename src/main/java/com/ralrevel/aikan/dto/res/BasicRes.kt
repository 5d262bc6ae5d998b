/*
 * Wraps one nullable Boolean, which callers must check for null.
 */
package com.ralrevel.aikan.dto.res

class BasicRes(
    val result:Boolean?
)
