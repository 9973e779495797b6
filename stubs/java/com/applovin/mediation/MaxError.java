// Stand-in for AppLovin MAX's MaxError (not available; the stand-in ads never fail).
package com.applovin.mediation;

public interface MaxError {
}
