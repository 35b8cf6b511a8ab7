package com.galvimex.andsportfive.bo;

import java.util.Date;

/**
 * An item that can be placed on a timeline by its date.
 */
public interface DateInterface {

  Date getDate();
}
