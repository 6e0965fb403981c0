/*
 * Supplies the key-value map of game parameters sent with reports.
 */
package com.fendatro.reporter;

import java.util.HashMap;

public interface IGameParam {

  HashMap<String, String> getGameParams();
}
