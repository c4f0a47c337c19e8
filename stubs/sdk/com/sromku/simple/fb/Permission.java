// Stand-in for Simple Facebook's Permission: only the type the login listener names.
package com.sromku.simple.fb;

public class Permission {

    public enum Type {
        READ, PUBLISH
    }
}
