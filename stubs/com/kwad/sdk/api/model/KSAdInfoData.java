/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: an ad's info record. */
package com.kwad.sdk.api.model;

public class KSAdInfoData {
}
