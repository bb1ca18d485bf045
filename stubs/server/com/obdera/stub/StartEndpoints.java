package com.obdera.stub;

/** The endpoints that the start calls: the splash's ad page and the upgrade check. */
class StartEndpoints {

    static void register() {
    }
}
