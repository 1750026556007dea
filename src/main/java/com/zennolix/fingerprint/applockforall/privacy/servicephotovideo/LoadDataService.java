package com.zennolix.fingerprint.applockforall.privacy.servicephotovideo;

import java.util.ArrayList;

/**
 * Holds the shared list of photo date keys that PhotosAdapter1 sorts in place. Nothing starts it
 * as a service, so only the list is here.
 */
public class LoadDataService {
    public static ArrayList<String> photosDateList = new ArrayList<>();
}
