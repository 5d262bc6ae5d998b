/*
 * Wraps a non-null list of Tab entries, kept in the given order.
 */
package com.ralrevel.aikan.dto.res

data class TabsRes(
    val list: List<Tab>
)
