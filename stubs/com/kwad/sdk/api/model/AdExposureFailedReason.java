/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: why an ad could not be shown. */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
}
