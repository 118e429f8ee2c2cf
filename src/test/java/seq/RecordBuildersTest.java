package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RecordBuildersTest
{
	private static SampleBuffer sample(String bases, boolean flipped)
	{
		SampleBuffer sample = new SampleBuffer();
		sample.setData(bases.getBytes());
		sample.setFlipped(flipped);
		return sample;
	}

	@Test
	void aSampleReadOnTheOtherStrandNeedsTheItemUpdated()
	{
		Item item = new Item("r1", "AAACCG");
		assertTrue(TextBuilder.needsUpdate(sample("CGGTTT", false), item));
		assertFalse(TextBuilder.needsUpdate(sample("AAACCG", false), item));
		assertFalse(TextBuilder.needsUpdate(sample("AA-ACCG", false), item));
	}

	@Test
	void withoutMatchingBasesTheStrandFlagsDecide()
	{
		Item item = new Item("r1", "AAAA");
		assertFalse(TextBuilder.needsUpdate(sample("CCCC", false), item));
		assertTrue(TextBuilder.needsUpdate(sample("CCCC", true), item));
	}

	@Test
	void packedItemsAreUnpackedWithNameKeyBasesAndQualitiesAlsoWithoutQualities()
	{
		Item item = new Item("r1", "ACGTNA");
		item.setId("k1");
		item.setQualities(new byte[] { 10, 20, 30, 40, 50, 60 });
		KeyRingBuilder block = new KeyRingBuilder();
		block.addEntry(item);
		block.addEntry(new Item("r2", "GGCC"));
		block.serialize();
		TextBlock unpacked = new TextBlock();
		block.writeTo(unpacked, true);
		SampleBuffer record = (SampleBuffer) unpacked.getChildren().get(0);
		assertEquals("r1", record.getName());
		assertEquals("k1", record.getKey());
		assertEquals("ACGTNA", new String(record.getData()));
		assertArrayEquals(new byte[] { 10, 20, 30, 40, 50, 60 }, record.getQualities());
		assertEquals("GGCC", new String(((SampleBuffer) unpacked.getChildren().get(1)).getData()));
	}

	@Test
	void aReadWhoseQualitiesDoNotFitIsRefusedOrInDiscardModeDropped() throws Exception
	{
		SampleBuffer read = sample("ACGT", false);
		read.setKey("r1");
		read.setQualities(new byte[] { 10, 20 });
		TextBlock block = new TextBlock(read);
		NoticeBuffer notices = new NoticeBuffer();
		MessageBuilder builder = new MessageBuilder(block, notices, false);
		assertThrows(MessageException.class, builder::discardInvalid);
		block.setMode(9999);
		builder.discardInvalid();
		assertEquals(0, block.getChildCount());
		assertTrue(notices.isNotEmpty());

		SampleBuffer second = sample("ACGT", false), good = sample("ACGT", false);
		second.setKey("r2");
		second.setQualities(new byte[] { 10 });
		good.setKey("r3");
		block = new TextBlock(read);
		block.addChild(second);
		block.addChild(good);
		block.setMode(9999);
		new MessageBuilder(block, notices, false).discardInvalid();
		assertEquals(1, block.getChildCount());
		assertSame(good, block.getChildren().get(0));
	}
}
