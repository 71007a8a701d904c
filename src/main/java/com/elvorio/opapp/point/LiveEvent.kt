/*
 * LiveData that hands each value to every observer tag at most once. Each observer is wrapped so
 * that its first dispatch records the tag and later dispatches are skipped. call() clears the
 * recorded tags before setting a value, so a replayed value is not delivered again to a
 * re-registered tag.
 */
package com.elvorio.opapp.point

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

open class LiveEvent<T> : LiveData<T>() {

    // 値ごとに各タグへ一度だけ通知するため、通知済みのタグを保持する
    private val dispatchedTagSet = mutableSetOf<String>()

    @Deprecated("Multiple observers registered but only one will be notified of changes. set tags for each observer.", ReplaceWith("observe(owner, \"\", observer)"), level = DeprecationLevel.HIDDEN)
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observe(owner, "", observer)
    }

    @Deprecated("Multiple observers registered but only one will be notified of changes. set tags for each observer.", ReplaceWith("observeForever(\"\", observer)"), level = DeprecationLevel.HIDDEN)
    override fun observeForever(observer: Observer<in T>) {
        // Untagged forever observers skip the filter and receive every value and replay.
        super.observeForever(observer)
    }

    open fun observe(owner: LifecycleOwner, tag: String, observer: Observer<in T>) {
        super.observe(owner, Observer<T> {
            // The key uses the owner's class, so two instances of one class with the same tag
            // share a slot and only the first is notified.
            val ownerTag = "${owner.javaClass.name}#$tag"
            if (!dispatchedTagSet.contains(ownerTag)) {
                dispatchedTagSet.add(ownerTag)
                observer.onChanged(it)
            }
        })
    }

    open fun observeForever(tag: String, observer: Observer<in T>) {
        super.observeForever(Observer<T> {
            if (!dispatchedTagSet.contains(tag)) {
                dispatchedTagSet.add(tag)
                observer.onChanged(it)
            }
        })
    }

    open fun call(t: T) {
        // Clearing must come first because setting the value dispatches at once, and stale tags
        // would suppress the new value.
        dispatchedTagSet.clear()
        this.value = t
    }
}
