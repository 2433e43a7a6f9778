// Stand-in for the in-app billing helper's inventory: Google Play billing is not served here, so
// the inventory never holds a purchase.
package com.dorroren.islamic.qibla.util;

public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
