// Stands in for the Weex SDK's render strategy enum (renderer not served); the stand-in renders every way alike.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
