// Stand-in for the React Native bridge's promise handed to a native method by JS.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);
}
