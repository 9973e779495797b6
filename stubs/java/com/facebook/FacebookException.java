// Stand-in for Facebook's FacebookException (not available).
package com.facebook;

public class FacebookException extends RuntimeException {
}
