package com.ixtenix.legacy

/** The build's type: 0 debug (most verbose), 1 test, 2 release. Test hooks are off in release. */
object BuildSettings {

    @JvmStatic
    var buildType = 2
}
