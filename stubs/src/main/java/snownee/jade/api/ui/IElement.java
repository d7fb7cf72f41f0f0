// Stand-in for Jade's IElement: a drawable piece of the tooltip, such as its icon.
package snownee.jade.api.ui;

public interface IElement {}
