// Stand-in for the permissions library's handler (not served here): a() runs once the permission is held.
package com.nabinbhandari.android.permissions;

public abstract class a_2 {

    public abstract void a();
}
