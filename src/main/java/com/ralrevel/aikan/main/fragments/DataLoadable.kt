/*
 * Declares a single hook through which an implementer is asked to load its data.
 */
package com.ralrevel.aikan.main.fragments

interface DataLoadable {
    fun loadData()
}
