// Stand-in for media3's Extractor interface (extension extractors are only instantiated here).
package extractor;

public interface ContainerExtractor {
}
