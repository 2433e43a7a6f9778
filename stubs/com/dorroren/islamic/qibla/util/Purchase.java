// Stand-in for the in-app billing helper's purchase: Google Play billing is not served here, and
// the stand-in helper never creates one.
package com.dorroren.islamic.qibla.util;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
