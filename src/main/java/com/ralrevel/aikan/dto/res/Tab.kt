/*
 * One tab entry: four Strings and an Int optionType, compared by value.
 */
package com.ralrevel.aikan.dto.res

data class Tab(
    val name: String,
    val icon: String,
    val iconHover: String,
    val optionType: Int,
    val jump: String
)
