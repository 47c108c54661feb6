/*
 * Implemented by whatever can supply the parameters of a pre-search.
 */
package com.lantalio.atom.flight.presearch;

import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;

public interface PreSearchAction {

    PSearchParams getPreSearchParams();
}
