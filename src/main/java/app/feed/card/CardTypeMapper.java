package app.feed.card;

public abstract class CardTypeMapper {

    /**
     * Subclasses decide how a raw type number maps to a card type.
     */
    public abstract int mapToCardType(int rawType);
}
