package com.welvaNex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the system class loader for android.os.Build$VERSION. Under Robolectric that is the
 * framework class outside the sandbox, whose static setup fails; RxJava's platform check is skipped
 * instead (registered in robolectric.properties).
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
