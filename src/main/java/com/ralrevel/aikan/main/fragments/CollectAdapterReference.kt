/*
 * Property reference to CollectFragment.collectAdapter that reads and writes it on the bound
 * fragment. set casts the value, so anything other than a DJXDramaCollectAdapter fails there.
 */
package com.ralrevel.aikan.main.fragments

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CollectAdapterReference(fragment: CollectFragment) :
    MutablePropertyReference0Impl(
        fragment,
        CollectFragment::class.java,
        "collectAdapter",
        "getCollectAdapter()Lcom/ralrevel/aikan/main/fragments/CollectFragment\$DJXDramaCollectAdapter;",
        0
    ) {
    override fun get() = (receiver as CollectFragment).collectAdapter
    override fun set(value: Any?) {
        (receiver as CollectFragment).collectAdapter = value as CollectFragment.DJXDramaCollectAdapter
    }
}
