// Stand-in for the maker's simplenetworking library (not served by any reachable registry): receiver of JSONNetworkLoader results.
package com.kr4.simplenetworking.listener;

public interface JSONNetworkListener {

    /** Called on the main thread with the parsed body of request identifier. */
    void JSONLoaded(String identifier, Object result);

    /** Called on the main thread when request identifier failed. */
    void JSONError(String identifier, String message);

    /** Tag of the requests this listener receives. */
    String getContainerTag();
}
