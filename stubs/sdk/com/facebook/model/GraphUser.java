// Stand-in for the Facebook SDK's GraphUser: the app only checks that a user came back.
package com.facebook.model;

public interface GraphUser {
}
