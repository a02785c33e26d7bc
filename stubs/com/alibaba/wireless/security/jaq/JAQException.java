// Stands in for the Alibaba JAQ security SDK's JAQException (security service not served).
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {
}
