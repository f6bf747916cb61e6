// Stand-in for Play services' GoogleApi base class.
package components;

public abstract class BaseComponent {
}
