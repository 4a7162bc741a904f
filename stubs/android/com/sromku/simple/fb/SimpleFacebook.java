// Stand-in for com.sromku.simple.fb.SimpleFacebook (sromku Simple Facebook library): the app only
// names the type for a field it never uses.
package com.sromku.simple.fb;

public class SimpleFacebook {
}
