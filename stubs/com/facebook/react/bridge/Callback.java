// Stand-in for the React Native bridge's JS callback.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
