/*
 * Holds a preference key name for an ads-removed billing flag and device ids registered for ad
 * testing.
 */
package com.valrotia.liposafe;

class Constants {

    // Billing keys
    static final String SP_BILLING_KEY_ADS_REMOVED = "SP_BILLING_KEY_ADS_REMOVED";

    // Ad test devices
    static String[] AD_TEST_DEVICES = {
            "6FD57A554AE3D6CE73842338C819E34A",
            "0BB4BCC53F3A97944E1379A47FA64B6B",
            "FB0E2761F33A0901C8DE178F689AFD72",
    };

}
