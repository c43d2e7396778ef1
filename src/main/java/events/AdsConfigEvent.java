package events;

/** Posted after a new ads config is stored. */
public class AdsConfigEvent {
}
