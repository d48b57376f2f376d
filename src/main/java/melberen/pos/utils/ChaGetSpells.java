package melberen.pos.utils;

/**
 * Only held as a field by DBTable and DBFloor; nothing calls it.
 */
public class ChaGetSpells {
}
