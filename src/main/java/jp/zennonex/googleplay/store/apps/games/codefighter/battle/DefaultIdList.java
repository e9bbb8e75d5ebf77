/*
 * Fixed list of nine default code IDs, added in order by the constructor, which also keeps a
 * reference to the owning IdRegistry.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.ArrayList;

class DefaultIdList extends ArrayList<String> {

  final IdRegistry owner;

  DefaultIdList(IdRegistry parent) {
    super();
    this.owner = parent;
    add("53473243");
    add("11452055");
    add("05650224");
    add("38235257");
    add("91417438");
    add("38540421");
    add("34523164");
    add("03130172");
    add("65372599");
  }
}
