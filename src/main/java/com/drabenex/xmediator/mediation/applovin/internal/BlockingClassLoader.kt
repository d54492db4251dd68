package com.drabenex.xmediator.mediation.applovin.internal

import android.util.Log

class BlockingClassLoader(parent: ClassLoader, private val blockedClass: String) : ClassLoader(parent) {
    @Throws(ClassNotFoundException::class)
    override fun loadClass(name: String, resolve: Boolean): Class<*> {
        if (name.contains("com.applovin")) {
            Log.d("ClassLoader", "Appl class: $name")
        }
        // Matches by exact name: only blockedClass is refused. Every other name
        // goes to the parent.
        if (blockedClass == name) {
            Log.d("ClassLoader", "Blocked class: $name")
            throw ClassNotFoundException(name)
        }

        return super.loadClass(name, resolve)
    }
}
