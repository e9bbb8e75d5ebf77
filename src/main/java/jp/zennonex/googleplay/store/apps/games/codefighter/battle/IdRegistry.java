/*
 * Keeps code IDs in a fixed default list and a set of added IDs. isSpecialCpu checks a status name
 * against the defaults only, and exportBytes writes the added IDs, plus the current fighter's name
 * when one exists, one per line.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * コードIDを管理します。
 */
public class IdRegistry {
  /** 既定のコードの配列です。 */
  private List<String> defaultIds = new DefaultIdList(this);
  /** 追加されたコードの集合です。 */
  private Set<String> customIds = new HashSet<String>();

  /**
   * 配列からIDの配列を取得します。
   */
  public List<String> getIds() {
    final List<String> result = new ArrayList<String>();
    result.addAll(defaultIds);
    // Duplicates between the two groups are kept, and HashSet gives no fixed order for the added
    // part.
    result.addAll(customIds);
    return result;
  }

  /**
   * IDを配列に入れます。
   */
  public void addId(String id) {
    if (id != null && !id.isEmpty()) {
      customIds.add(id);
    }
  }

  /**
   * 自分のコードが既定の配列に入っているかを確認します。
   */
  public boolean isSpecialCpu(final CharacterStatus stats) {
    if (stats == null || stats.name == null) {
      return false;
    }

    for (final String id : defaultIds) {
      if (id.equals(stats.name)) {
        return true;
      }
    }

    return false;
  }

  public void onLoad() {
    // NOOP
  }

  public void onSave() {
    // NOOP
  }

  /**
   * 追加されたコードを改行区切りのバイト列にします。
   *
   */
  public byte[] exportBytes() {
    if (AppServices.getInstance().fighterManager.hasFighter()) {
      final CharacterStatus stats = AppServices.getInstance().fighterManager.getFighter();
      // The fighter's name stays in customIds after export, so later getIds calls include it.
      customIds.add(stats.name);
    }

    final StringBuilder sb = new StringBuilder();
    for (final String id : customIds) {
      sb.append(id).append("\n");
    }

    return sb.toString().getBytes();
  }
}
