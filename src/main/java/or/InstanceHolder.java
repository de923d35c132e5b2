/*
 * Holds one process-wide SharedInstance behind class-synchronized setter and getters; it stays
 * null, and hasInstance false, until setInstance runs.
 */
package or;

import core.SharedInstance;

public class InstanceHolder {
    
    private static SharedInstance instance;  
    
    public static synchronized void setInstance(SharedInstance bm){  
        instance=bm;  
    }  
    
    public static synchronized boolean hasInstance() {
    	return instance != null;
    }
    
    public static synchronized SharedInstance getInstance(){  
        return instance;  
    }

}
