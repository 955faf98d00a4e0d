// Stand-in for the in-app billing helper's product details.
package com.brinedor.inapppay;

public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
