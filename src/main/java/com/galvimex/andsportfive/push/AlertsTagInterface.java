package com.galvimex.andsportfive.push;

import java.util.List;

/**
 * Implemented by the Application: every push tag the user can subscribe to.
 */
public interface AlertsTagInterface {

  List<String> getAllTags();
}
