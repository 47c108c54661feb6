// Stand-in for the platform task library's conductor (one running network task), passed to task hooks.
package com.lantalio.libtask;

public class AbsConductor {
}
