/*
 * Keeps only a text of the builder calls, not the extras and flags the SDK's request keeps.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Mobile Ads SDK's ad request: no ad service reads it; it only tells what it asks for. */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final String description;

    private AdRequest(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    public static class Builder {
        private final StringBuilder description = new StringBuilder();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            description.append(' ').append(adapterClass.getSimpleName()).append(networkExtras);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            description.append(" childDirected=").append(tagForChildDirectedTreatment);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(description.toString());
        }
    }
}
