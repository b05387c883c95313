// Stand-in for media3's DefaultAudioSink.DefaultAudioProcessorChain: the processors applied in order.
package results

import util.SampleProcessor

class ProcessorArray(@JvmField val processors: Array<SampleProcessor>)
