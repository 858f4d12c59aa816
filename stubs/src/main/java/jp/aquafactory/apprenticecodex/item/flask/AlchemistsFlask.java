// Stand-in for Apprentice's Codex AlchemistsFlask: the Alchemist's Flask potion flask.
package jp.aquafactory.apprenticecodex.item.flask;

public class AlchemistsFlask extends AbstractPotionFlaskItem {
    public AlchemistsFlask(Properties properties) {
        super(properties);
    }
}
