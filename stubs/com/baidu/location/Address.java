// Stand-in for the Baidu location SDK's Address (vendor SDK with native code, not served): the address of a fix.
package com.baidu.location;

public final class Address {

    public final String city;

    Address(String city) {
        this.city = city;
    }
}
