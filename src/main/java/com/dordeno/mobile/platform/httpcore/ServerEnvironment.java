/*
 * Maps an integer environment code from 0 to 7 to a base URL once, in the constructor; getBaseUrl
 * then returns that stored value.
 */
package com.dordeno.mobile.platform.httpcore;

public class ServerEnvironment {
    private String baseUrl;
    public ServerEnvironment(int environment) {
        baseUrl = resolveBaseUrl(environment);
    }

    String getBaseUrl() {
        return baseUrl;
    }

    private String resolveBaseUrl(int environment){
        switch (environment){
            case 0:
                // Code 0 is an IP-addressed host whose URL, unlike the others, includes a path and
                // ends with a slash.
                return "https://203.0.113.10/mock/149/";

            case 1:
                return "https://test1.host-one.example";

            case 2:
                return "https://test2.host-two.example";

            case 3:
                return "https://staging.host-two.example";

            case 4:
                return "https://prod.host-two.example";

            case 5:
                return "https://region1.host-three.example";

            case 6:
                return "https://region2.host-three.example";

            case 7:
                return "https://region3.host-three.example";
        }

        // Any code outside 0 to 7 falls through here, leaving baseUrl null, e.g. new
        // ServerEnvironment(8).
        return null;
    }
}
