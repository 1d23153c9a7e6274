/*
 * Declares one callback that receives a changed integer groove value.
 */
package com.jalnetix.baucuatomcaganai;

public interface GrooveListener {
    public void onGrooveChange( int groove );
}
