// Stand-in for the React Native bridge's native module contract.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    void onCatalystInstanceDestroy();
}
