// Stand-in for the Facebook SDK's Response: carries nothing the app reads.
package com.facebook;

public class Response {
}
